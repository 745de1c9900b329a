package server.samurai;

/** Implemented on attribute instances by AttributeRevisionMixin; the revision grows on every change. */
public interface AttributeRevision {
    long samurai$revision();
}
