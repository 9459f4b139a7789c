/*
 * Declares no members, so it only binds BasePresenter to INewsView.
 */
package com.mobile.mbank.launcher.presenter;

import com.mobile.mbank.base.presenter.BasePresenter;
import com.mobile.mbank.launcher.view.INewsView;

public class NewsPresenter extends BasePresenter<INewsView> {
}
