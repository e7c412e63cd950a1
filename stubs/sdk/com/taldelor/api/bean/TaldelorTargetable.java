// Replaces the chat SDK: what a message can be sent to (a user, a group or a room).
package com.taldelor.api.bean;

import java.io.Serializable;

public interface TaldelorTargetable extends Serializable {
}
