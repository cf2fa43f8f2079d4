/*
 * Checks the home-screen album widget. It creates the widget through the shadow widget manager and
 * waits for the provider to put its click template on the grid. It then inflates the provider's
 * last RemoteViews inside a host view and reaches the grid's RemoteViewsService through its
 * adapter intent, so the items can be built as a launcher would build them. One item is then
 * matched by name to the server's list. Finally, a tap on its cover is simulated by sending the
 * grid's PendingIntent template together with the item's fill-in intent.
 */
package com.lanterel.gancao.app.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import host.TestHost;

/** The home-screen widget: the server's albums in the grid, a tap opens one through the splash. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class BookListWidgetProviderTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    /** The intent a tap on this view of a grid item fills into the grid's template (the launcher's part). */
    private static Intent fillIn(RemoteViews item, int viewId) {
        // Walks the private action list of the RemoteViews by reflection. It looks for the
        // SetOnClickResponse action registered for viewId and returns that action's fill-in
        // intent.
        for (Object action : (List<?>) ReflectionHelpers.getField(item, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")
                    && (int) ReflectionHelpers.getField(action, "mViewId") == viewId) {
                return ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
            }
        }
        // Null when no click response was registered for that view.
        return null;
    }

    @Test
    public void showsServerAlbumsAndOpensOneThroughTheSplash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestHost.firstRunDone();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(BookListWidgetProvider.class, R.layout.widget_book_list);
        // The grid's tag is set once the provider has run. Later, the tap casts this tag to a
        // PendingIntent.
        TestHost.await(() -> widgets.getViewFor(id).findViewById(R.id.widget_grid_view).getTag() != null);

        // The provider's views as a launcher shows them (the grid's adapter needs a widget host around it).
        Map<Integer, Object> infos = ReflectionHelpers.getField(widgets, "widgetInfos");
        RemoteViews views = ReflectionHelpers.getField(infos.get(id), "lastRemoteViews");
        AppWidgetHostView host = new AppWidgetHostView(app);
        host.setAppWidget(id, AppWidgetManager.getInstance(app).getAppWidgetInfo(id));
        GridView grid = views.apply(app, host).findViewById(R.id.widget_grid_view);
        // The adapter keeps the intent that names the widget's RemoteViewsService. The same intent
        // both starts the service and selects its factory.
        Intent adapterIntent = ReflectionHelpers.callInstanceMethod(grid.getAdapter(), "getRemoteViewsServiceIntent");
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(BookListWidgetService.class, adapterIntent)
                .create().get().onGetViewFactory(adapterIntent);

        // The same album list the widget shows, fetched without a token.
        JsonArray rows = TestHost.call("GET", "app/merchant/composition/getCountDetail?pageNumber=1&pageSize=10&countType=3", null)
                .getAsJsonObject("data").getAsJsonArray("rows");
        assertTrue(rows.size() > 0);
        // The widget shows at most four albums, fewer when the server has fewer.
        assertEquals(Math.min(4, rows.size()), factory.getCount());
        // A launcher asks for the items on a binder thread.
        RemoteViews item = Executors.newSingleThreadExecutor().submit(() -> factory.getViewAt(0)).get();
        // Inflated with the grid as parent, as the adapter would do.
        View itemView = item.apply(app, grid);
        String name = ((TextView) itemView.findViewById(R.id.text)).getText().toString();
        String albumId = null;
        // Finds the album id by its display name. If several rows share the name, the last match
        // wins.
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i).getAsJsonObject().get("compositionName").getAsString())) {
                albumId = rows.get(i).getAsJsonObject().get("id").getAsString();
            }
        }
        // Reports the unmatched name if no row had it.
        assertNotNull(name, albumId);
        // The cover has been loaded as a bitmap.
        assertTrue(((ImageView) itemView.findViewById(R.id.item_cover)).getDrawable() instanceof BitmapDrawable);

        // A tap on the cover: the launcher sends the grid's template with the item's fill-in.
        ((PendingIntent) grid.getTag()).send(app, 0, fillIn(item, R.id.item_cover));
        // Lets the sent PendingIntent start its activity before the next started activity is read.
        TestHost.idle(100);
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.lanterel.gancao.app.ui.splash.SplashActivity", splash.getComponent().getClassName());
        // The splash receives the matched album's id under ALBUM_EXTRA.
        assertEquals(albumId, splash.getStringExtra("ALBUM_EXTRA"));
    }
}
