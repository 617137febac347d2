package appdelegate

/**
 * The options the Application fills for its launch delegate: the same type the delegates read.
 */
typealias AppDelegateConfig = delegate.AppDelegateOptions
