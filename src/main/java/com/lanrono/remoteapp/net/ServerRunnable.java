/*
 * Runs the owning RemoteClient's listen loop on its listening port inside the background thread.
 */
package com.lanrono.remoteapp.net;

final class ServerRunnable
  implements Runnable
{
  final RemoteClient owner;

  ServerRunnable(RemoteClient remoteClient)
  {
    this.owner = remoteClient;
  }

  @Override
  public final void run()
  {
    owner.listen(this.owner.port);
  }
}
