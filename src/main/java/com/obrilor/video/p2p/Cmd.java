/*
 * Unit of work that the command thread runs against the FSP2P instance.
 */
package com.obrilor.video.p2p;

/**
 * A command for the P2P kernel. Commands are queued with FSP2P.postCmd and run one after another
 * on the kernel's command thread.
 */
public abstract class Cmd {

    public abstract void run(FSP2P downloader);
}
