// Stand-in for ZBar (net.sourceforge.zbar.ImageScanner): decodes the 8-bit luminance of an Image with zxing
// (all its formats, trying harder, both orientations) instead of ZBar's native library.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Barcodes are decoded with zxing on the image's luminance bytes, and setConfig ignores all its
 * arguments, so symbology settings that ZBar's own scanner applies have no effect in this stub.
 */
public class ImageScanner {

	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private List<Symbol> results = new ArrayList<Symbol>();

	public ImageScanner() {
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	}

	/** 扫描密度等设置交给 zxing 自己决定，这里只接受不使用 */
	public void setConfig(int symbology, int config, int value) {
	}

	public int scanImage(Image image) {
		results = new ArrayList<Symbol>();
		if (image.data == null || image.data.length < image.width * image.height) {
			return 0;
		}
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new Y800Source(image.data, image.width, image.height)));
		try {
			Result[] found = new GenericMultipleBarcodeReader(new MultiFormatReader())
					.decodeMultiple(bitmap, hints);
			for (Result r : found) {
				results.add(new Symbol(r.getText()));
			}
		} catch (NotFoundException e) {
			// 这一帧里没有条码
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return new SymbolSet(results);
	}

	/** Y800 帧（或其中一块）的亮度，可裁剪、可旋转，使竖着的一维码也能读出 */
	private static class Y800Source extends LuminanceSource {

		private final byte[] luma;
		private final int dataWidth;
		private final int left;
		private final int top;

		Y800Source(byte[] luma, int width, int height) {
			this(luma, width, 0, 0, width, height);
		}

		Y800Source(byte[] luma, int dataWidth, int left, int top, int width, int height) {
			super(width, height);
			this.luma = luma;
			this.dataWidth = dataWidth;
			this.left = left;
			this.top = top;
		}

		@Override
		public byte[] getRow(int y, byte[] row) {
			int width = getWidth();
			if (row == null || row.length < width) {
				row = new byte[width];
			}
			System.arraycopy(luma, (top + y) * dataWidth + left, row, 0, width);
			return row;
		}

		@Override
		public byte[] getMatrix() {
			int width = getWidth();
			int height = getHeight();
			byte[] matrix = new byte[width * height];
			for (int y = 0; y < height; y++) {
				System.arraycopy(luma, (top + y) * dataWidth + left, matrix, y * width, width);
			}
			return matrix;
		}

		@Override
		public boolean isCropSupported() {
			return true;
		}

		@Override
		public LuminanceSource crop(int x, int y, int width, int height) {
			return new Y800Source(luma, dataWidth, left + x, top + y, width, height);
		}

		@Override
		public boolean isRotateSupported() {
			return true;
		}

		@Override
		public LuminanceSource rotateCounterClockwise() {
			int width = getWidth();
			int height = getHeight();
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[(width - 1 - x) * height + y] = luma[(top + y) * dataWidth + left + x];
				}
			}
			return new Y800Source(rotated, height, width);
		}
	}
}
