/*
 * Accumulates strings and counts how many non-null pieces were appended; clear resets both the
 * text and the count.
 */
package net.jalnedor.appdriver.sdk;

public class CountedStringBuffer {
	 
    private StringBuffer buffer = new StringBuffer();
    private int count;

    public CountedStringBuffer() {
       count = 0;
    }

    public int getCount() {
       return count;
    }

    public void append(String data) {
        // Null is skipped and not counted, while an empty string still counts as one piece.
        if( data != null) {
        	count++;
        	buffer.append(data);
        }
    }
 
    public String getText() {
       return buffer.toString();
    }
    
    public void clear() {
    	if(buffer != null) buffer.delete(0, buffer.length());	
    	count = 0;	
    }
}
