/*
 * Holder of a server answer's code and untyped data, as filled in by ApiRequest.post.
 */
package net.cyneza.ad.wall.request;

/**
 * 服务器的应答：code为0表示成功；data为积分等数据（数字为Integer）
 */
public class ApiResult {

	public int code;
	public Object data;

	public ApiResult(int code, Object data) {
		this.code = code;
		this.data = data;
	}
}
