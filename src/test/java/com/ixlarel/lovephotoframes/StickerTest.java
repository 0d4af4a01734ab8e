/*
 * Opens preset frame 0 in the editor through Driver and checks stickers added from the panel: the
 * resource used, moving with one finger, opacity that changes only the selected sticker, and
 * colour taps, cancel and the colour dialog tinting it. centrePixel renders a view to a bitmap and
 * reads its middle pixel, and the opacity and tint checks rest on that value.
 */
package com.ixlarel.lovephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ixlarel.lovephotoframes.main.CreatePictureActivity;
import com.ixlarel.lovephotoframes.utility.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Stickers from the sticker panel, their moves, opacity and colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    private static int centrePixel(View view) {
        Bitmap drawn = Driver.draw(view);
        // Integer halves mean that for an even size the pixel read lies just right of and below
        // the exact middle.
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    @Test
    public void tapInThePanelAddsThatSticker() {
        CreatePictureActivity editor = Driver.openFrame(0);
        StickerView sticker = Driver.addSticker(editor, 2, 1);
        // The resource name a_2 follows the first argument given to addSticker.
        assertEquals("a_2", sticker.getComponentInfo().getResName());
        assertEquals(View.GONE, editor.findViewById(R.id.lay_sticker).getVisibility());
        // Adding a sticker closes the panel and leaves the new sticker showing its border.
        assertTrue(sticker.getBorderVisbilty());
    }

    @Test
    public void stickerMovesUnderOneFinger() {
        CreatePictureActivity editor = Driver.openFrame(0);
        StickerView sticker = Driver.addSticker(editor, 0, 0);
        float x = sticker.getX(), y = sticker.getY();
        float[] centre = Driver.centre(sticker);
        // The finger goes down on the sticker's centre and ends 40 to the right and 20 up, and x
        // and y must shift by the same amounts within half a pixel.
        Driver.drag(editor, centre[0], centre[1], centre[0] + 40, centre[1] - 20);
        assertEquals(x + 40, sticker.getX(), 0.5);
        assertEquals(y - 20, sticker.getY(), 0.5);
    }

    @Test
    public void opacityActsOnTheSelectedStickerOnly() {
        CreatePictureActivity editor = Driver.openFrame(0);
        StickerView first = Driver.addSticker(editor, 1, 0);
        StickerView second = Driver.addSticker(editor, 1, 1);
        ((SeekBar) editor.findViewById(R.id.seekBar2)).setProgress(40);
        assertEquals(255, Color.alpha(centrePixel(first)));
        // 40 * 255 / 100 is 102 in integer arithmetic and is checked within 1, while the first
        // sticker stays at 255.
        assertEquals(40 * 255 / 100, Color.alpha(centrePixel(second)), 1);
    }

    @Test
    public void coloursTintAWhiteSticker() {
        CreatePictureActivity editor = Driver.openFrame(0);
        StickerView sticker = Driver.addSticker(editor, 4, 0);
        assertEquals(Color.WHITE, centrePixel(sticker));
        float[] centre = Driver.centre(sticker);
        Driver.tap(editor, centre[0], centre[1]);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_color).getVisibility());
        // After Driver.tapColour(editor, 28) the sticker's centre must read #ff0033, and
        // btn_cancel must bring back the white.
        Driver.tapColour(editor, 28);
        assertEquals(Color.parseColor("#ff0033"), centrePixel(sticker));

        Driver.click(editor, R.id.btn_cancel);
        assertEquals(Color.WHITE, centrePixel(sticker));

        Driver.click(editor, R.id.btn_color);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the newest dialog, the one opened by btn_color, is pressed, and
        // Driver.idle runs before the pixel is read, after which the sticker must be black.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.idle();
        assertEquals(Color.BLACK, centrePixel(sticker));
    }
}
