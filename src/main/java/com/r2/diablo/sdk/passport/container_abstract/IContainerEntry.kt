package com.r2.diablo.sdk.passport.container_abstract

import android.net.Uri
import com.r2.diablo.arch.component.navigation.Navigation
import passport.ContainerConfig

/**
 * @description:统一帐号容器入口
 *
 */
interface IContainerEntry {
    /**
     * 容器是否安装
     */
    val isAvailable: Boolean

    /**
     * 是否启用容器配置
     */
    val isEnabled: Boolean

    /**
     * 容器名称
     */
    val containerName: String

    /**
     * 初始化方法
     * @param passportContainerConfig 容器绑定所需的默认配置
     * @param containerAdapter 容器绑定的适配器
     * @param callback 容器初始化结果的回调
     */
    fun initialize(passportContainerConfig: ContainerConfig,
                   containerAdapter: IContainerAdapter,
                   callback: IContainerInitCallBack)
    /**
     * 获取容器接口
     * @param containerName 容器名称
     * @return 获取容器名称所指向的容器接口对象
     */
    fun getContainer(containerName: String): IContainer
    /**
     * 匹配navUri
     * @param uri 当前Uri
     * @return 对应的Uri是否为容器对应的路由 true:是 false:否
     */
    fun matchNavUri(uri: Uri): Boolean
    /**
     * nav拦截处理
     * @param action 当前的导航动作
     */
    fun navIntercept(action: Navigation.Action)
}
