// Stand-in for the mPaaS H5 container's H5EventFilter: the actions one plug-in handles.
package com.alipay.mobile.h5container.api;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class H5EventFilter {

    private final Set<String> actions = new LinkedHashSet<String>();

    public void setEventsList(List<String> events) {
        actions.addAll(events);
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }
}
