// Stand-in for the zbar scanner's Java binding (net.sourceforge.zbar): decodes with zxing's core.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a greyscale frame ("Y800", or the Y plane at the start of an NV21 camera frame) for a
 * QR code or barcode; the symbols found stay in getResults() until the next scan.
 */
public class ImageScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet();

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    /** symbology 0 means every symbology; zxing reads every line of the frame, so the density has no effect. */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Returns the number of symbols found (0 when none). */
    public int scanImage(Image image) {
        results = new SymbolSet();
        byte[] data = image.getData();
        int width = image.getWidth();
        int height = image.getHeight();
        if (data == null || data.length < width * height) {
            return 0;
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            results.addSymbol(new Symbol(result.getText()));
        } catch (NotFoundException e) {
            // 没有找到码
        } finally {
            reader.reset();
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
