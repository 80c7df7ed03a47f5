package dynamiccontent;

/**
 * Marks an item that can sit in a dynamic-content (home) list: audios, podcasts, radios,
 * playlists, galleries, alerts and section items. The list decorations give these rows their
 * padding and dividers.
 */
public interface DynamicItem {
}
