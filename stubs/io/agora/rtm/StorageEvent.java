// Stand-in for io.agora.rtm.StorageEvent (Agora RTM 2.x, not served): the stand-in keeps no channel
// or user metadata, so it never sends one.
package io.agora.rtm;

public class StorageEvent {
}
