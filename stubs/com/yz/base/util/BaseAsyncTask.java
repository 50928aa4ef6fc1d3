/*
 * Stand-in for the maker's SDK class of this name (not served by any registry): an AsyncTask.
 */
package com.yz.base.util;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
