/*
 * Base class for screens that each inflate a layout into one shared container. attach must run
 * first, because it stores the activity, inflater and container and creates the StateManager. Each
 * subclass constructor then inflates its layout, adds it to the container, registers itself by
 * simple class name and starts hidden. Subclasses must implement onEvent and may override
 * onUpdate, which updateAll calls on every state.
 */
package jp.selsarel.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.selsarel.util.LogUtil;

public abstract class ViewState {
    public static Activity activity = null;
    public static StateManager stateManager = null;
    private static ViewGroup rootContainer = null;
    private static LayoutInflater inflater = null;
    public static String tag = "ViewState";
    protected ViewGroup view;


    public ViewState(int id)
    {
        // With a null parent, the layout_* attributes on the layout's root are not applied;
        // addView below gives the view default parameters instead.
        view = (ViewGroup)inflater.inflate(id,null);
        if( rootContainer == null )
        {
            LogUtil.logTrace(tag,"p =null");
        }
        if( view == null)
        {
            LogUtil.logTrace(tag,"mainView = null");
        }
        // These checks only log, so a missing container still fails here with
        // NullPointerException.
        rootContainer.addView(view);
        stateManager.addState(this);
        hide();
        // tag is static, so it ends up holding the name of the last constructed state, and later
        // TouchListener logs use that name.
        tag = this.getClass().getSimpleName();
    }



    public static void attach(Activity act, ViewGroup parentView)
    {
        inflater = act.getLayoutInflater();
        rootContainer = parentView;
        if( rootContainer == null )
        {
            LogUtil.logTrace(tag,"p =null");
        }
        if(parentView == null){
            LogUtil.logTrace(tag,"parentView = null");
        }
        activity = act;
        // A fresh manager holds no states, so states must be constructed after each attach.
        stateManager = new StateManager();
    }

    public static StateManager getStateManager()
    {
        return stateManager;
    }

    public static void updateAll()
    {
        stateManager.updateStates();
    }

    public void show()
    {
        view.setVisibility(View.VISIBLE);
    }

    protected void bindClick(View v, Event event)
    {
        v.setOnClickListener(new ClickListener(this, event));
    }

    // fireDown is sent on press and again on release, followed by fireUp
    protected void bindTouch(View v, Event fireUp, Event fireDown)
    {
        // TouchListener takes the press event before the release event, so the two arguments are
        // passed in swapped order.
        v.setOnTouchListener(new TouchListener(this, fireDown, fireUp));
    }

    protected abstract void onEvent(Event event);

    public void hide()
    {
        view.setVisibility(View.GONE);
    }

    protected void onUpdate()
    {
    }

    public void restart()
    {
        // Re-entering by name repeats the hide, show and ad handling. Then non is sent to
        // whichever state became current.
        stateManager.changeState(this.getClass().getSimpleName());
        stateManager.fireEvent(Event.non);
    }

}
