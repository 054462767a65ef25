/*
 * Lets list entries report and change whether they respond to clicks.
 */
package com.drabedex.android.story.util;

public abstract interface IListItem
{
  public abstract boolean isClickable();
  
  public abstract void setClickable(boolean paramBoolean);
}
