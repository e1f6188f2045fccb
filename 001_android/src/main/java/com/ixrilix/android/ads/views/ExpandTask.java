/*
 * ExpandCallback that performs an expand on the ad view reached through container.outer.adView. It
 * requires a live Activity context, marks the web view's controller as expanded and fires the
 * state change. It then either refreshes the close button of an expand dialog that is already
 * showing or builds and shows a new one with the request's properties.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;

import com.ixrilix.android.ads.callback.ExpandCallback;
import com.ixrilix.android.ads.util.EnumUtil.STATES;
import com.ixrilix.android.ads.util.LogUtil;

/**
 * Expand方法的实现类
 * 
 */
class ExpandTask implements ExpandCallback
{
	final AdContainer container;
	private final ExpandProperties request;

	ExpandTask(AdContainer container, ExpandProperties expandProperties)
	{
		this.container = container;
		request = expandProperties;
	}

	@Override
	public void expand()
	{
		try
		{
			// A non-Activity context or a finishing Activity throws, and the catch below only
			// prints it, so the state is left unchanged and no dialog appears.
			if (container.outer.adView.context instanceof Activity)
			{
			}
			else
			{
				String word = "context must instanceof Activity";
				LogUtil.addErrorLog(word);
				throw new Exception(word);
			}
			if (((Activity) container.outer.adView.context).isFinishing())
			{
				String word = "mcontext instanceof Activity is finishing";
				LogUtil.addErrorLog(word);
				throw new Exception(word);
			}

			// 创建expandDialog并展示
			container.outer.adView.adWebView.getController().setState(STATES.expanded);
			container.outer.adView.adWebView.getController().fireStateChangeEvent(STATES.expanded);
			if ((container.outer.adView.expandDialog != null) && container.outer.adView.expandDialog.isShowing())
			{
				container.outer.adView.expandDialog.updateCloseButton(request);
			}
			else
			{
				container.outer.adView.expandDialog = new ExpandDialog(container.outer.adView.context,
						container.outer.adView.adWebView, request);
				container.outer.adView.expandDialog.setProperties(request);
				container.outer.adView.expandDialog.show();
			}
			container.outer.adView.onExpanded();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
