/*
 * Fetches the UpdateFacade from the manager factory and queries the ROM blacklist with a null
 * package name.
 */
package app.lock;

public final class UpdateTrigger {
	public void checkUpdates() {
        UpdateFacade facade = com.tencent.tmsecure.common.ManagerFactory.getManager(UpdateFacade.class);
		facade.isThreatened(null, SoftListCategory.BLACKLIST_ROM);
    }

}
