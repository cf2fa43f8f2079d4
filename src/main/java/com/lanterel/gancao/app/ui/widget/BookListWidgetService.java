/*
 * Supplies the grid adapter: each request builds an AlbumListFactory from the application context,
 * the album list extra and the binding intent.
 */
package com.lanterel.gancao.app.ui.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import java.util.List;

import factory.AlbumListFactory;

public class BookListWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AlbumListFactory(this.getApplicationContext(), (List) intent.getSerializableExtra("bookList"), intent);
    }
}
