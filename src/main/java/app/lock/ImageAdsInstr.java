/*
 * Decodes an ImageAdsData payload and sends it to the host synchronously with sendToHost. The
 * instruction has no phases, so results reported for it are never collected.
 */
package app.lock;

import android.os.Bundle;

public class ImageAdsInstr extends UpdateInstr
{
  private static final long serialVersionUID = -4846060653267025436L;

  public ImageAdsInstr(int instrType)
  {
    super(instrType);
  }

  @Override
  public void parseData(byte[] data)
  {
    ImageAdsData adsData = new ImageAdsData();
    decodeData(data, adsData);
  }

  @Override
  public void execute(String taskId, int idx)
  {
    // A payload that decoded to nothing sends no message.
    if (this.instrData == null) {
      return;
    }
    ImageAdsData adsData = (ImageAdsData)this.instrData;
    Bundle bundle = new Bundle();
    bundle.putInt("todo", 7536897);

    bundle.putInt("instr.type", this.instrType);
    bundle.putString("instr.id", this.instrId);
    bundle.putLong("instr.edtm", this.editTime);
    bundle.putSerializable("instr.key", adsData);
    CloudTipsPlugin.getInstance().sendToHost(119, bundle, new Bundle());

    String log = "XX ImageAdsInstr execute:" + this.instrData.toString();
  }
}
