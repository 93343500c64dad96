package com.cytavel.userbundle.business.login.presenter;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.login.check.ILoginCheck;
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy;

/**
 * Contract for the login screen. Its view also acts as an ILoginCheck.View, so the shared
 * login-check flow can drive it.
 */
public interface NewLoginPresenter extends BasePresenter {

    /**
     * Adds account input and fragment lookup to the login-check view.
     */
    interface View extends ILoginCheck.View {

        /**
         * 获取输入账号
         *
         * @return 账号信息
         */
        String getAccountInput();

        /**
         * 查找是否存在某个实例
         *
         * @param fragmentClass 实例类型
         * @return 实例对象
         */
        Fragment findFragment(Class<? extends Fragment> fragmentClass);

        /**
         * Closes the login screen; redeclared from the inherited view.
         */
        @Override
        void finish();
    }

    /**
     * 初始化View
     */
    void onViewReady();

    /**
     * 处理Intent
     *
     * @param intent intent
     */
    void handleIntent(Intent intent);

    /**
     * 根据策略加载界面
     *
     * @param strategy 当前登录策略
     */
    void applyLoginStrategy(LoginStrategy strategy);

    /**
     * 设置登录loading状态
     *
     * @param isLogging 是否正在登录
     */
    void setLoginLoading(boolean isLogging);

    /**
     * 登录成功
     */
    void onLoginSuccess();

    /**
     * 切换登录方式
     *
     * @param strategy 当前登录方式
     */
    void switchLoginStrategy(LoginStrategy strategy);

    /**
     * 调整密码可见性
     *
     * @param isDisplay 是否显示密码
     */
    void setPasswordVisible(boolean isDisplay);

}
