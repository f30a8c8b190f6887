/*
 * Swaps a font app-wide by reflection. The asset font is written into the static Typeface field
 * the caller names, and into the system font map under the lowercase name. Any failure, such as a
 * missing asset or a field the platform lacks, is only logged and leaves the old font in place.
 */
package app.jalmeto.com.poems.text;

import android.content.Context;
import android.graphics.Typeface;

import app.zengpu.com.utilskit.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Replaces one of Typeface's default faces (e.g. "SERIF") with a font from the assets, so every
 * view that asks for that face gets the app's font.
 */
public class FontManager {

    public static void setFont(Context context, String defaultTypefaceField, String assetPath) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            Field field = Typeface.class.getDeclaredField(defaultTypefaceField);
            field.setAccessible(true);
            // The target is null because the field is static.
            field.set(null, typeface);
            // From API 21 family names resolve through the system font map.
            Field mapField = Typeface.class.getDeclaredField("sSystemFontMap");
            mapField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Typeface> map = (Map<String, Typeface>) mapField.get(null);
            if (map != null) {
                // Map keys are lowercase family names, so "SERIF" is stored as "serif".
                map.put(defaultTypefaceField.toLowerCase(), typeface);
            }
        } catch (Exception e) {
            LogUtils.error("FontManager", "font not replaced: " + e);
        }
    }
}
