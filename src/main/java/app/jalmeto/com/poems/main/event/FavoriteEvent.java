/*
 * Carries a favourite entry and a flag; FavoritePoemFragment removes the matching entry when the
 * flag is true and reloads its list otherwise.
 */
package app.jalmeto.com.poems.main.event;

import app.jalmeto.com.poems.dao.model.FavoriteItem;

public class FavoriteEvent {
    private boolean favorite;
    private FavoriteItem poem;

    public FavoriteEvent(boolean isFavorite, FavoriteItem poem) {
        this.favorite = isFavorite;
        this.poem = poem;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public FavoriteItem getPoem() {
        return poem;
    }
}
