package com.cytavel.ads.base.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.cytavel.ads.base.IMvmView
import java.lang.reflect.Field

/**
 * Makes the view model of an ad view's @BindViewModel field, of the field's type, kept by the
 * screen the view is in (one per screen and type), or by the view alone when its screen keeps none.
 */
object ViewModelFactory {

    @Suppress("UNCHECKED_CAST")
    fun createViewModel(view: IMvmView, field: Field?): ViewModel? {
        val type = field?.type ?: return null
        if (!ViewModel::class.java.isAssignableFrom(type)) return null
        val owner = view.getLifecycleOwner() as? ViewModelStoreOwner ?: ViewModelStoreOwner { ViewModelStore() }
        return ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory()).get(type as Class<ViewModel>)
    }
}
