// Stand-in for a push SDK's message-entity marker (the beans of push.data implement it; nothing sends them).
package entity;

public interface Bean {
}
