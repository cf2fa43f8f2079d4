/*
 * Shows a course's text. onCreateView asks for the course detail of the compositionId argument
 * and, when it arrives, fills one text view with the description, followed by the introduction
 * when there is one. A failure leaves the view empty.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanterel.gancao.R;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.request.ApiRequest;

/**
 * "详情介绍" page of CourseDetailActivity: the course's description and introduction.
 */
public class CourseIntroFragment extends Fragment {
    public TextView descText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_introduction, container, false);
        descText = view.findViewById(R.id.tv_album_info);
        ApiRequest.audioBookDetail(getContext(), requireArguments().getString("compositionId"), new BaseObserver<AudioBook>() {
            @Override
            public void onSuccess(AudioBook audioBook) {
                // Example: description "A" with introduction "B" shows as A, a blank line, then B;
                // a null introduction shows only A.
                descText.setText(audioBook.getCompositionIntro() == null ? audioBook.getCompositionDesc()
                        : audioBook.getCompositionDesc() + "\n\n" + audioBook.getCompositionIntro());
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
            }
        });
        return view;
    }
}
