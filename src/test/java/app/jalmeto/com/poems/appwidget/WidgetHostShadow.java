/*
 * Adds the provider-wide updateAppWidget(ComponentName, RemoteViews) to Robolectric's
 * AppWidgetManager shadow. It looks up every widget id of that provider and passes them to the
 * id-array overload. Each of those widgets then gets the same views, so provider-level updates
 * reach the host the tests read.
 */
package app.jalmeto.com.poems.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Test host only: Robolectric's widget host lacks the update of all of a provider's widgets,
 * which Android's widget service does by updating each of them.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
