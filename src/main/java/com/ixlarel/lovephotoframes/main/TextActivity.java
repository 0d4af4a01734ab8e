package com.ixlarel.lovephotoframes.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlarel.lovephotoframes.R;

/**
 * Edits the text of a text sticker. It receives the Bundle of CreatePictureActivity's text
 * editor, shows "text" in the "fontName" font, and Done returns the same Bundle with the edited
 * text under RESULT_OK. Back returns RESULT_CANCELED.
 */
public class TextActivity extends Activity {
    private EditText editText;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_text);
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        editText = (EditText) findViewById(R.id.edit_text);
        ((TextView) findViewById(R.id.headertext)).setText(R.string.text);
        editText.setText(bundle.getString("text", ""));
        try {
            editText.setTypeface(Typeface.createFromAsset(getAssets(), bundle.getString("fontName", "")));
        } catch (RuntimeException e) {
            editText.setTypeface(FontLoader.getTypeface(this));
        }
        findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle.putString("text", editText.getText().toString());
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                finish();
            }
        });
    }
}
