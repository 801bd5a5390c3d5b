/*
 * Gives out one shared UpdateService, an UpdateServiceImpl created at class load. The public field
 * can be reassigned.
 */
package app.update;

import app.update.impl.UpdateServiceImpl;

public class UpdateProvider {
    public static UpdateService instance = new UpdateServiceImpl();

    public static UpdateService getInstance() {
        return instance;
    }
}
