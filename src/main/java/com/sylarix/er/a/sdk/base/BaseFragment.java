/*
 * Base fragment that builds its Presenter and Model from its own type arguments once its view
 * exists. onCreateView inflates the layout id given by setLayout. onViewCreated then creates P and
 * M through TUtil, gives both the hosting activity as context, and links the presenter to this
 * view and model. Only after that does it call initView and then initData, so subclasses can use
 * mPresenter in both.
 */
package com.sylarix.er.a.sdk.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * @Description: fragment基类，与 BaseActivity 一样由泛型参数创建 Presenter 和 Model
 */
public abstract class BaseFragment<P extends BasePresenter, M extends BaseModel> extends Fragment {

    public Context mContext;
    public P mPresenter;
    public M mModel;

    protected abstract int setLayout();

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored at attach, before any view is created.
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(setLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Indexes 0 and 1 follow the order <P, M> in the class signature, so a subclass must
        // extend this class with concrete types.
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        mPresenter.setContext(getActivity());
        mModel.setContext(getActivity());
        mPresenter.setVM(this, mModel);
        initView(view);
        initData();
    }
}
