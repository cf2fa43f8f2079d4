package app.base;

import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Base fragment of every page: an androidx Fragment with the Rx lifecycle.
 */
public class BaseFragment extends RxFragment {
}
