/*
 * Schedule subtype of ExtrasInfo that declares no members of its own.
 */
package com.drarazo.weimi.matter.schedule;

import com.drarazo.weimi.matter.ExtrasInfo;

public class ScheduleExtrasInfo extends ExtrasInfo {
}
