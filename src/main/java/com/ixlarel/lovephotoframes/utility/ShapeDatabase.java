package com.ixlarel.lovephotoframes.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The photo slots of the preset frames. Each row is one slot of one template: its shape id (the
 * key under which the slot's photo is cached, so the n-th slot of every template shares it), its
 * position and size in the 1062 px units of a template, its rotation and the drawable name of its
 * mask. The rows match the transparent windows of the frame_1 to frame_24 drawables.
 */
public class ShapeDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "components";
    /**
     * Slot layouts: shape id, x, y, width, height, rotation, mask. Template t uses layout
     * (t - 1) % 6.
     */
    private static final Object[][][] LAYOUTS = {
            {{1, 131, 131, 800, 800, 0, "mask_rect"}},
            {{1, 60, 231, 450, 600, 0, "mask_rect"}, {2, 552, 231, 450, 600, 0, "mask_rect"}},
            {{1, 181, 131, 700, 800, 0, "mask_oval"}},
            {{1, 60, 60, 450, 450, 0, "mask_rect"}, {2, 552, 60, 450, 450, 0, "mask_rect"}, {3, 306, 552, 450, 450, 0, "mask_rect"}},
            {{1, 231, 231, 600, 600, 10, "mask_rect"}},
            {{1, 80, 280, 420, 500, -8, "mask_oval"}, {2, 562, 280, 420, 500, 8, "mask_oval"}},
    };
    private static ShapeDatabase instance;

    private ShapeDatabase(Context context) {
        super(context, "shapes.db", null, 1);
    }

    public static synchronized ShapeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ShapeDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, template_id INTEGER, type TEXT,"
                + " shape_id INTEGER, pos_x REAL, pos_y REAL, width INTEGER, height INTEGER, rotation REAL, res_name TEXT)");
        for (int template = 1; template <= 24; template++) {
            for (Object[] slot : LAYOUTS[(template - 1) % LAYOUTS.length]) {
                ContentValues values = new ContentValues();
                values.put("template_id", template);
                values.put("type", "SHAPE");
                values.put("shape_id", (Integer) slot[0]);
                values.put("pos_x", (Integer) slot[1]);
                values.put("pos_y", (Integer) slot[2]);
                values.put("width", (Integer) slot[3]);
                values.put("height", (Integer) slot[4]);
                values.put("rotation", (Integer) slot[5]);
                values.put("res_name", (String) slot[6]);
                db.insert(TABLE, null, values);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The rows of one template and type, in the order they were written.
     */
    public ArrayList<ComponentInfo> getComponents(int templateId, String type) {
        ArrayList<ComponentInfo> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, "template_id = ? AND type = ?",
                new String[]{String.valueOf(templateId), type}, null, null, "id");
        while (cursor.moveToNext()) {
            ComponentInfo info = new ComponentInfo();
            info.setShapeId(cursor.getInt(cursor.getColumnIndexOrThrow("shape_id")));
            info.setPosX(cursor.getFloat(cursor.getColumnIndexOrThrow("pos_x")));
            info.setPosY(cursor.getFloat(cursor.getColumnIndexOrThrow("pos_y")));
            info.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));
            info.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
            info.setRotation(cursor.getFloat(cursor.getColumnIndexOrThrow("rotation")));
            info.setResName(cursor.getString(cursor.getColumnIndexOrThrow("res_name")));
            info.setType(type);
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
