package app.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's form screens (through LoadingDialogActivity).
 */
open class BaseActivity : AppCompatActivity()
