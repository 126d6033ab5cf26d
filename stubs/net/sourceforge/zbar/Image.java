// Stand-in for ZBar (net.sourceforge.zbar.Image): a camera frame; for "Y800" the first width*height bytes
// of the data are its 8-bit luminance.
package net.sourceforge.zbar;

public class Image {

	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
