/*
 * App-widget provider that fills a grid with up to four albums fetched from the server and handles
 * its own refresh and item-click broadcasts. Both onUpdate and a refresh broadcast call
 * loadAlbumsAndUpdate once per widget id. Its callback hands a list, or null on failure, to
 * bindAlbums, which builds the RemoteViews. The list travels as a serializable extra to
 * BookListWidgetService, whose factory supplies the grid cells. A broadcast template routes cell
 * clicks back to onReceive, which opens SplashActivity with the value stored under
 * EXTRA_GRID_VIEW.
 */
package com.lanterel.gancao.app.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.widget.RemoteViews;

import com.telrarix.module_bean.book.Album;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.splash.SplashActivity;

import app.network.ApiRequests;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 专辑列表widget，点击列表项会打开SplashActivity
 */
public class BookListWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_REFRESH_VIEW = "com.lanterel.gancao.action.APPWIDGET_REFRESH_VIEW_ACTION";
    public static final String ACTION_GRID_VIEW = "com.lanterel.gancao.action.APPWIDGET_GRID_VIEW_ACTION";
    public static final String EXTRA_GRID_VIEW = "com.lanterel.gancao.APPWIDGET_GRID_VIEW_EXTRA";


    /**
     * 请求专辑列表，多于4个时随机取4个
     */
    public final void loadAlbumsAndUpdate(final Context context, final AppWidgetManager appWidgetManager, int appWidgetId) {
        // Requests the first page of ten albums; countType is sent as given.
        Map<String, Object> param = new HashMap<>();
        param.put("pageNumber", 1);
        param.put("pageSize", 10);
        param.put("countType", 3);
        ApiRequests.fetchAlbums(context, param, new BaseObserver<AlbumData>() {
            @Override
            public void onSuccess(AlbumData albumData) {
                List<Album> albumList = albumData.getRows();
                // With more than four albums, it draws four distinct ones at random by removing
                // each pick from a copy, so the server's list is left as it is; for 10 rows, the
                // indexes come from 10, 9, 8 and then 7 remaining entries. Four or fewer rows, or
                // null rows, are bound unchanged.
                if (albumList != null && albumList.size() > 4){
                    List<Album> sub = new ArrayList<>();
                    Random ran = new Random();
                    List<Album> source = new ArrayList<>(albumList);
                    for (int index = 0; index < 4; index ++){
                        int i = ran.nextInt(source.size());
                        Album ja = source.get(i);
                        sub.add(ja);
                        source.remove(i);
                    }
                    bindAlbums(context, appWidgetManager, appWidgetId, sub);
                }else {
                    bindAlbums(context, appWidgetManager, appWidgetId, albumList);
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                // A failed request still rebinds the widget, with a null list, so the refresh and
                // click wiring stays in place.
                bindAlbums(context, appWidgetManager, appWidgetId, null);
            }
        });
    }

    public final void bindAlbums(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final List<Album> albumList) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_book_list);
        // 点击刷新
        Intent refreshIntent = new Intent(context, BookListWidgetProvider.class);
        refreshIntent.setAction(ACTION_REFRESH_VIEW);
        // The refresh intent carries no data or widget id, so all widgets share one PendingIntent;
        // onReceive refreshes every instance anyway.
        PendingIntent refreshPi = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_refresh_button, refreshPi);
        // 建立intent用于调用BookListWidgetService
        Intent adapterIntent = new Intent(context, BookListWidgetService.class);
        adapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The cast needs a serializable list; a null list is stored as a null extra.
        adapterIntent.putExtra("bookList", (Serializable) albumList);
        // Encoding the intent into its own data URI makes intents for different widget ids
        // distinct under Intent.filterEquals, which ignores extras, so each widget gets its own
        // adapter and click template.
        adapterIntent.setData(Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.widget_grid_view, adapterIntent);
        // 设置响应 GridView 的intent模板
        Intent detailIntent = new Intent(context, BookListWidgetProvider.class);
        detailIntent.setAction(ACTION_GRID_VIEW);
        detailIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        detailIntent.setData(Uri.parse(detailIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // The template must be mutable so that each grid cell's fill-in intent can merge its
        // extras into it.
        PendingIntent detailPi = PendingIntent.getBroadcast(context, 0, detailIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.widget_grid_view, detailPi);
        // 通知appWidgetManager更新
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        // Also asks the grid's adapter to reload its data, on top of replacing the views.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_grid_view);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget broadcasts, such as update, so onUpdate
        // still runs.
        super.onReceive(context, intent);
        // 接受动作，根据传递过来的action执行相应代码
        if (ACTION_REFRESH_VIEW.equals(intent.getAction())){
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, BookListWidgetProvider.class);
            // A refresh reloads every placed instance of this widget, each with its own request.
            int [] ids = mgr.getAppWidgetIds(cn);
            for (int appWidgetId : ids) {
                loadAlbumsAndUpdate(context, mgr, appWidgetId);
            }
        }

		//处理GridView子视图中按钮的点击事件
        if (ACTION_GRID_VIEW.equals(intent.getAction())) {
            BaseBundle extras = intent.getExtras();
            if (extras != null) {
                // The key is read from the extras merged in from the clicked cell; if it is
                // absent, null is passed on to the splash screen.
                String guid = extras.getString(EXTRA_GRID_VIEW);

                Intent mainIntent = new Intent(context, SplashActivity.class);
                mainIntent.putExtra("ALBUM_EXTRA", guid);
                // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TASK
                // clears the existing task so the app starts again at the splash screen.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                context.startActivity(mainIntent);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId: appWidgetIds) {
            loadAlbumsAndUpdate(context, appWidgetManager, appWidgetId);
        }

    }
}
