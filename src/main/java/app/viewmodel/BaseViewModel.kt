/*
 * Gives every view model one resource LiveData, shared by all its requests, for its screen to
 * observe.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.Resource

/**
 * The view models post each request's progress and result to resource, which their screen observes.
 */
open class BaseViewModel : ViewModel() {
    val resource = MutableLiveData<Resource>()
}
