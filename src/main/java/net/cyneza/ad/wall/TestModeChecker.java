/*
 * Reports whether signing runs in test mode; this implementation always answers false.
 */
package net.cyneza.ad.wall;

/**
 * 测试模式选择器
 */
public class TestModeChecker {

	public boolean isTestMode() {
		return false;
	}
}
