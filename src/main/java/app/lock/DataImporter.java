package app.lock;

/**
 * One-off data set-up of the desk assistant on its first load: creates its table
 * (appassistant_config) before the settings are imported.
 */
public class DataImporter {

	public void importData() {
		new AppAssistantDbCreator().upgradeTeamTable();
	}
}
