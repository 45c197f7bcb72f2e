/*
 * Abstract activity base that adds nothing to SuperBaseActivity itself.
 */
package com.minovia.ygty.base;

import com.minovia.mylibrary.base.SuperBaseActivity;

public abstract class BaseActivity extends SuperBaseActivity {


}
