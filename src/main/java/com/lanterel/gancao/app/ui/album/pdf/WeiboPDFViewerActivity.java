/*
 * Displays one remote PDF named by the launching intent, with only a title and a back button.
 * onCreate binds the views and then calls initData, which reads the extras, sets the title and
 * starts the download; the download's callback renders the file.
 */
package com.lanterel.gancao.app.ui.album.pdf;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.global.GlobalActivity;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;

import app.util2.StatusBarUtils;

public class WeiboPDFViewerActivity extends GlobalActivity implements View.OnClickListener {

    // 返回
    public ImageView backImage;

    // 标题
    public TextView titleText;

    // 文件展示
    public PDFView pdfView;

    public int position;

    // 请求PDF
    public RemotePDFViewPager remotePdfViewPager;

    // 文件id
    public String compositionId;

    // 文件名称
    public String compositionName;

    // 文件路径
    public String pdfPath;


    /**
     * 初始化控件
     */
    public final void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        pdfView = (PDFView) findViewById(R.id.pdf_viewer);

        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_pdf_viewer);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#EDEDED"), true);

        // Views are bound first because initData writes to titleText.
        initViews();

        initData();
    }


    /**
     * 初始化界面
     */
    public final void initData() {
        compositionId = getIntent().getStringExtra("compositionId");
        compositionName = getIntent().getStringExtra("compositionName");
        // pdfPath is appended to a fixed base address in loadPdf to build the download location.
        pdfPath = getIntent().getStringExtra("pdfPath");

        titleText.setText(compositionName);
        titleText.setSelected(true);

        // The download starts as soon as the title is set, with no chapter list or playback state
        // involved.
        loadPdf();
    }


    /**
     * 初始化onlinePdf
     */
    public final void loadPdf() {
        // The download is asynchronous. On success the local copy is rendered from page one with
        // vertical scrolling and pages fitted to the view height; on failure only a toast is
        // shown.
        remotePdfViewPager = new RemotePDFViewPager(this, "https://oss.files.example/" + pdfPath, new DownloadFile.Listener() {
            @Override
            public void onSuccess(String url, String destinationPath) {
                pdfView.fromFile(new File(destinationPath))
                        .defaultPage(0)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .pageFitPolicy(FitPolicy.HEIGHT)
                        .fitEachPage(true)
                        .autoSpacing(true)
                        .spacing(10)
                        .load();
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(WeiboPDFViewerActivity.this, "加载资源失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgressUpdate(int progress, int total) {
            }
        });
    }
}
