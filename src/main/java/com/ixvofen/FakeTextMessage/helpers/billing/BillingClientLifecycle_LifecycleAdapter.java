package com.ixvofen.FakeTextMessage.helpers.billing;

import androidx.lifecycle.f_2;
import androidx.lifecycle.i_2;
import androidx.lifecycle.o_2;
import androidx.lifecycle.t_2;

public class BillingClientLifecycle_LifecycleAdapter implements f_2 {
  final BillingClientLifecycle mReceiver;

  BillingClientLifecycle_LifecycleAdapter(BillingClientLifecycle receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(o_2 owner, i_2.a_2 event, boolean onAny, t_2 logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == i_2.a_2.ON_CREATE) {
      if (!hasLogger || logger.a("create", 1)) {
        mReceiver.create();
      }
      return;
    }
    if (event == i_2.a_2.ON_DESTROY) {
      if (!hasLogger || logger.a("destroy", 1)) {
        mReceiver.destroy();
      }
      return;
    }
  }
}
