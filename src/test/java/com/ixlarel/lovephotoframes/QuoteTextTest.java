/*
 * Robolectric tests of quotes and free text as text stickers in the picture editor. edit is the
 * round trip they share: it reads the intent the editor just started, opens the text editor on it,
 * types if given text, presses Done, hands that screen's result code and intent back to the editor
 * through its shadow, and returns the request so its extras can be checked. freeText starts that
 * request from the quotes panel's free-text action and returns the last child of the sticker
 * layer.
 */
package com.ixlarel.lovephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlarel.lovephotoframes.main.CreatePictureActivity;
import com.ixlarel.lovephotoframes.main.TextActivity;
import com.ixlarel.lovephotoframes.utility.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Quotes as text stickers, through the text editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteTextTest {

    /**
     * Opens the text editor the editor asked for, types text when given, presses Done and hands
     * its result back.
     */
    private static Intent edit(CreatePictureActivity editor, String text) {
        // A click that starts the text editor must come first, or there is no request to open.
        Intent request = Driver.started(editor);
        TextActivity textEditor = Driver.open(TextActivity.class, request);
        if (text != null) {
            ((EditText) textEditor.findViewById(R.id.edit_text)).setText(text);
        }
        Driver.click(textEditor, R.id.done);
        ShadowActivity shadow = shadowOf(textEditor);
        // The result is passed to the editor through its shadow, together with the same request.
        shadowOf(editor).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        // Idling lets the editor apply the result before the sticker layer is read.
        Driver.idle();
        return request;
    }

    /**
     * Adds a text sticker through the quotes panel's free text and returns it.
     */
    private static TextStickerView freeText(CreatePictureActivity editor, String text) {
        Driver.click(editor, R.id.add_text);
        Driver.click(editor, R.id.multiple_actions);
        edit(editor, text);
        // The newest sticker is the last child of the layer.
        return (TextStickerView) stickers(editor).getChildAt(stickers(editor).getChildCount() - 1);
    }

    private static ViewGroup stickers(CreatePictureActivity editor) {
        return editor.findViewById(R.id.txt_stkr_rel);
    }

    @Test
    public void tappedQuoteBecomesATextSticker() {
        CreatePictureActivity editor = Driver.openFrame(0);
        Driver.click(editor, R.id.add_text);
        ListView quotes = (ListView) Driver.page(editor, R.id.quotesviewPager, 0);
        // Quote 1 of the first page is tapped, and the request must then carry item 1 of the
        // beautyquotes array.
        quotes.performItemClick(quotes.getChildAt(1), 1, 1);
        Driver.idle();
        String quote = editor.getResources().getStringArray(R.array.beautyquotes)[1];
        // With no text typed, Done keeps the quote as it is.
        Intent request = edit(editor, null);
        assertEquals(quote, request.getStringExtra("text"));
        assertEquals(1, stickers(editor).getChildCount());
        assertEquals(quote, ((TextStickerView) stickers(editor).getChildAt(0)).getTextInfo().getText());
    }

    @Test
    public void freeTextOpensAnEmptyEditorAndCancelAddsNothing() {
        CreatePictureActivity editor = Driver.openFrame(0);
        Driver.click(editor, R.id.add_text);
        Driver.click(editor, R.id.multiple_actions);
        Intent request = Driver.started(editor);
        // Free text starts the editor with an empty string.
        assertEquals("", request.getStringExtra("text"));
        TextActivity textEditor = Driver.open(TextActivity.class, request);
        // Back ends the text editor with RESULT_CANCELED, and once that result is delivered no
        // sticker is added.
        textEditor.onBackPressed();
        ShadowActivity shadow = shadowOf(textEditor);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        shadowOf(editor).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(0, stickers(editor).getChildCount());
    }

    @Test
    public void doubleTapEditsTheTextStickerInPlace() {
        CreatePictureActivity editor = Driver.openFrame(0);
        TextStickerView sticker = freeText(editor, "first words");
        float[] centre = Driver.centre(sticker);
        // A double tap on the sticker's centre opens its text again; the request carries "first
        // words", and the same view is changed in place.
        Driver.doubleTap(editor, centre[0], centre[1]);
        Intent request = edit(editor, "second words");
        assertEquals("first words", request.getStringExtra("text"));
        assertEquals(1, stickers(editor).getChildCount());
        assertSame(sticker, stickers(editor).getChildAt(0));
        assertEquals("second words", sticker.getTextInfo().getText());

        // under an image sticker added later, the text is still the one a double tap edits
        Driver.addSticker(editor, 0, 0);
        int[] corner = new int[2];
        sticker.getLocationOnScreen(corner);
        // The tap falls 10 px inside the text sticker's top-left corner, taken from its screen
        // location.
        Driver.doubleTap(editor, corner[0] + 10, corner[1] + 10);
        edit(editor, "third words");
        assertEquals("third words", sticker.getTextInfo().getText());
    }

    @Test
    public void pickedColourColoursTheSelectedText() {
        CreatePictureActivity editor = Driver.openFrame(0);
        TextStickerView sticker = freeText(editor, "in colour");
        // Palette entry 15 must give pure green, #00ff00.
        Driver.tapColour(editor, 15);
        assertEquals(Color.parseColor("#00ff00"), sticker.getTextInfo().getTextColor());
    }
}
