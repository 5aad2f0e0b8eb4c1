/*
 * Pairs a role icon Drawable with an integer index in a mutable holder. The Drawable is kept by
 * reference, and unlike AgentData the class is not Parcelable.
 */
package zenlenia.com.spikestats.dataModels;

import android.graphics.drawable.Drawable;

public class AgentRoleInfo
{
    private Drawable mAgentRoleIcon;
    private int mAgentRoleIndex;

    public AgentRoleInfo(Drawable agentRoleIcon, int agentRoleIndex)
    {
        mAgentRoleIcon = agentRoleIcon;
        mAgentRoleIndex = agentRoleIndex;
    }

    public Drawable getAgentRoleIcon()
    {
        return mAgentRoleIcon;
    }

    public void setAgentRoleIcon(Drawable agentRoleIcon)
    {
        mAgentRoleIcon = agentRoleIcon;
    }

    public int getAgentRoleIndex()
    {
        return mAgentRoleIndex;
    }

    public void setAgentRoleIndex(int agentRoleIndex)
    {
        mAgentRoleIndex = agentRoleIndex;
    }
}
