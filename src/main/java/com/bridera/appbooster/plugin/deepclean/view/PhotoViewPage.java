/*
 * Shows the photo view layout under a simple title bar with the fixed text "title", and its
 * onCreate adds nothing beyond the base page.
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.os.Bundle;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.templates.SimpleTitleTemplate;

import app.lock.BasePage;
import app.lock.ViewPresenter;

public class PhotoViewPage extends BasePage
{
  public PhotoViewPage(Context paramContext)
  {
    super(paramContext, R.layout.layout_photo_view);
  }

  @Override
  public ViewPresenter createPresenter()
  {
      return new SimpleTitleTemplate(this.mContext, "title", true, getActivity());
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }
}
