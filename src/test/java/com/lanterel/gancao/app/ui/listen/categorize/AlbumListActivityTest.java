/*
 * Marks first run as done, then opens the category album list with a BookCate built in the test
 * (id, name and colour) as the "BookCate" extra. It waits for two attached rows and checks that
 * they show the category's two albums in the order the server lists them.
 */
package com.lanterel.gancao.app.ui.listen.categorize;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.telrarix.module_bean.book.BookCate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import host.TestHost;

/** The older listen screen: a category's albums, as the server lists them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the covers come over the media hosts' TLS, on the JDK's own provider
public class AlbumListActivityTest {

    @BeforeClass
    public static void server() {
        // The local test host is started once for the class.
        TestHost.startServer();
    }

    @Test
    public void listsTheCategoryAlbums() {
        TestHost.firstRunDone();
        BookCate cate = new BookCate();
        cate.setId("1");
        cate.setName("成长");
        cate.setColorValue("#ff6a3d");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumListActivity.class).putExtra("BookCate", cate);
        AlbumListActivity screen = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits for exactly two attached rows; the two title checks then pin down their order on
        // screen.
        TestHost.await(() -> list.getChildCount() == 2);
        assertEquals("山间来信", ((TextView) list.getChildAt(0).findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals("夜读诗词", ((TextView) list.getChildAt(1).findViewById(R.id.tv_album_name)).getText().toString());
    }
}
