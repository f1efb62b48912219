/*
 * Single-method callback that EditGridView hands to ViewStack.push so its panel views are removed
 * on dismissal.
 */
package com.bellatro.wordsearchfree;

/**
 * Called when a ViewStack entry is removed or rebuilt; takes no arguments, so a lambda can be passed.
 */
@FunctionalInterface
interface DismissCallback {
    void onDismiss();
}
