/*
 * Single-method contract for cancelling a given leave request.
 */
package com.renrira.ssms.base;

import com.renrira.ssms.model.LeaveRequest;

public interface LeaveCanceller {
    public void cancelLeave(LeaveRequest leaveRequest);
}
