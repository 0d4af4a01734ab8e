package app.photo.ui.listener;

/**
 * Takes the sticker tapped in the sticker panel: its position in its page and the page's
 * category.
 */
public interface OnTemplateChosenListener {
    void onTemplateChosen(int position, int category);
}
