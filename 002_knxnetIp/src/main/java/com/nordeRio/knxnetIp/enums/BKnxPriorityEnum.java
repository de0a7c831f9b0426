/*
 * Lists the five KNX priority levels, low, medium, high, alarm and alert, as a frozen enum whose
 * ordinals follow the order of the @Range list, low being the default. Lookups by ordinal or tag
 * go through the range of the low instance. getDisplayTag prefers a lexicon entry for each tag and
 * otherwise falls back to the standard display text.
 */
package com.nordeRio.knxnetIp.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraEnum
(

        range =
        {
                @Range("low"),
                @Range("medium"),
                @Range("high"),
                @Range("alarm"),
                @Range("alert"),
        }
        ,
        defaultValue = "low"


)
public final class BKnxPriorityEnum
        extends BFrozenEnum
{

  // These ordinals must follow the order of the tags in @Range, which set no explicit ordinals, so
  // low is 0 and alert is 4.
  public static final int LOW                    = 0;
  public static final int MEDIUM                 = 1;
  public static final int HIGH                   = 2;
  public static final int ALARM                  = 3;
  public static final int ALERT                  = 4;

  // For example make(2) returns high.
  public static BKnxPriorityEnum make(int ordinal)
  {
    return (BKnxPriorityEnum) low.getRange().get(ordinal, false);
  }

  public static BKnxPriorityEnum make(String tag)
  {
    return (BKnxPriorityEnum) low.getRange().get(tag);
  }

  private BKnxPriorityEnum(int ordinal)
  {
    super(ordinal);
  }

  public static final BKnxPriorityEnum low
          = new BKnxPriorityEnum(LOW);

  public static final BKnxPriorityEnum medium
          = new BKnxPriorityEnum(MEDIUM);

  public static final BKnxPriorityEnum high
          = new BKnxPriorityEnum(HIGH);

  public static final BKnxPriorityEnum alarm
          = new BKnxPriorityEnum(ALARM);

  public static final BKnxPriorityEnum alert
          = new BKnxPriorityEnum(ALERT);

  public static final BKnxPriorityEnum DEFAULT = low;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BKnxPriorityEnum.class);

  // Builds the lexicon key from the type name and the tag, so the high value looks up "<type
  // name>.high" in this module's lexicon for the given context; if the key is absent it returns
  // what the base class would show.
  @Override
  public String getDisplayTag(Context cx) {
    String tag = super.getTag();
    Lexicon lexicon = Lexicon.make (TYPE.getModule (), cx);
    String value = lexicon.get (TYPE.getTypeName() + "." + tag);
    return (value != null) ? value : super.getDisplayTag(cx);
  }

}
