package cn.garmevio.framework2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.garmevio.framework2.permission.IPermission;
import cn.garmevio.framework2.permission.PermissionFactory;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The start of every framework activity, in steps: the permission check (onCheckPermissions,
 * which proceeds through IStep), then InitData (the storage that its caches need is granted by
 * then), then onAppMapGate, which opens the first page, then InitFinal. The content is a frame
 * for the pages with a frame for top views above it.
 */
public abstract class BaseFrameworkActivity extends Activity
{
	public interface IStep
	{
		void Proceed();
	}

	private static final HashSet<String> sRunOnce = new HashSet<>();

	protected FrameLayout mRootFr;
	protected FrameLayout mPageFr;
	protected FrameLayout mTopFr;
	protected final PermissionFactory mPermissionFactory = new PermissionFactory();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mRootFr = new FrameLayout(this)
		{
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh)
			{
				super.onSizeChanged(w, h, oldw, oldh);
				BaseFrameworkActivity.this.onSizeChanged(w, h, oldw, oldh);
			}
		};
		mPageFr = new FrameLayout(this);
		mRootFr.addView(mPageFr, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mTopFr = new FrameLayout(this);
		mRootFr.addView(mTopFr, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(mRootFr);

		final Bundle state = savedInstanceState;
		onCheckPermissions(new IStep()
		{
			private boolean m_done;

			@Override
			public void Proceed()
			{
				if(m_done || isFinishing()) return;
				m_done = true;
				InitData(state);
				onAppMapGate(BaseFrameworkActivity.this, state, true);
				InitFinal(state);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		onAppMapGate(this, null, false);
	}

	/** After the permission check: the activity's own data. */
	protected void InitData(Bundle savedInstanceState)
	{
	}

	/** Opens the first page; isFresh is true from onCreate and false for a new intent. */
	protected abstract void onAppMapGate(Context context, Bundle savedInstanceState, boolean isFresh);

	/** After the first page is open. */
	protected void InitFinal(Bundle savedInstanceState)
	{
	}

	/** Asks for the permissions the activity needs, then proceeds; by default it proceeds at once. */
	protected void onCheckPermissions(IStep step)
	{
		step.Proceed();
	}

	/** Called once the permissions asked for by requestAppPermissions are answered. */
	protected void onPermissionsChecked()
	{
	}

	/**
	 * Asks for the needed and the base permissions that are not granted yet, then runs next. The
	 * app goes on whatever the answers are; each feature checks its own permission when used.
	 */
	protected void requestAppPermissions(String[] needed, String[] base, final Runnable next)
	{
		ArrayList<String> all = new ArrayList<>();
		if(needed != null) for(String p : needed) all.add(p);
		if(base != null) for(String p : base) all.add(p);
		mPermissionFactory.RequestPermissions(this, all.toArray(new String[0]), new IPermission()
		{
			@Override
			public void OnResult(Activity activity, String[] permissions, int[] grantResults)
			{
				if(next != null) next.run();
			}

			@Override
			public void ShowPermissionTipDialog(Activity activity, String[] permissions, IOk ok)
			{
				ok.Ok();
			}

			@Override
			public void ShowSettingTipDialog(Activity activity, String[] permissions, ICancelOk ok)
			{
				ok.Cancel();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		mPermissionFactory.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/** Runs r the first time any activity of this class asks, once per process. */
	protected void RunOnce(Runnable r)
	{
		boolean first;
		synchronized(sRunOnce)
		{
			first = sRunOnce.add(getClass().getName());
		}
		if(first && r != null) r.run();
	}

	/** The content's size changed (rotation, split screen, first layout). */
	protected void onSizeChanged(int w, int h, int ow, int oh)
	{
	}
}
