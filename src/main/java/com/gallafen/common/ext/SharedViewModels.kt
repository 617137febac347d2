package com.gallafen.common.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A view model shared by the pages of one host activity under the name [scope]: every page asking
 * with the same scope (and class) gets the same instance, kept in the activity's view-model store.
 * Without a scope the class name is the key.
 */
inline fun <reified VM : ViewModel> Fragment.sharedViewModels(
    scope: String?,
    factory: ViewModelProvider.Factory
): Lazy<VM> = lazy(LazyThreadSafetyMode.NONE) {
    val key = if (scope.isNullOrEmpty()) VM::class.java.name else scope
    ViewModelProvider(requireActivity().viewModelStore, factory).get(key, VM::class.java)
}
