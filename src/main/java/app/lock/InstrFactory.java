/*
 * Maps the instruction id in InstrInfo to a concrete UpdateInstr, then fills it with the shared
 * fields from the ActivityData and decodes its payload. An unknown id or a null InstrInfo gives
 * null.
 */
package app.lock;

public class InstrFactory
{
  public static UpdateInstr createInstr(InstrInfo ins, ActivityData aData)
  {
    UpdateInstr ret = null;
    if ((ins != null)) {
      int instr_id = ins.getInstrId();
      // The id also becomes the instruction's instrType; for example, 302 yields an ImageAdsInstr
      // whose instrType is 302.
      switch (instr_id) {

      case 302:
        ret = new ImageAdsInstr(instr_id);

        break;
      case 301:
        ret = new SwitchSetTask(instr_id);
        break;

      case 310:
        ret = new TextAdsTask(instr_id);
        break;
      case 101:
        ret = new OpenLinkInstr(instr_id);
        // Only link instructions get the tips info, which OpenLinkInstr.execute uses to choose how
        // the link is presented.
        TipsInfo ai = aData.getTipsInfo();
        OpenLinkInstr link = (OpenLinkInstr)ret;
        link.setActionInfo(ai);
        break;

      case 318:
        ret = new DayColorEggsInstr(instr_id);
        break;
      case 401:
        ret = new LotteryColorEggsInstr(instr_id);
        break;
      case 200:
        ret = new NotifyInstr(instr_id);
        break;

      case 319:
        ret = new FuncActivityInstr(instr_id);
        break;
      case 326:
        ret = new TrafficFlowTask(instr_id);
        break;
      case 327:
        ret = new ConfAutoUpdateInstr(instr_id);
        break;
      case 320:
        ret = new PromptImpeachInstr(instr_id);
        break;
      case 321:
        ret = new SmsRecoverRuleInstr(instr_id);
        break;
      case 329:
        ret = new ParamsNotifyInstr(instr_id);
        break;
      }

    }

    // Common fields are set before parseData: the message id becomes instrId and the tips priority
    // becomes actionType. This step reads the message info, property and tips info of aData, so
    // all three must be present whenever an instruction was built.
    if (ret != null) {
      ret.setInstrId(aData.getMessageInfo().getMessage());
      ret.setEditTime(aData.getProperty().getEditTime());
      ret.setType(aData.getTipsInfo().getType());
      ret.setActionType(aData.getTipsInfo().getPriority());
      ret.setSeqId(ins.getSeqId());
      ret.parseData(ins.getData());
    }

    return ret;
  }
}
