/*
 * A mutable holder for an instruction's type, text and ext, whose setters return this so calls can
 * be chained; toString prints all three fields.
 */
package unnamed;

public class InstructionBody extends InstructionBase
{
    public int type; // 指令类型
    public String text;
    public String ext;

    public InstructionBody()
    {
    }

    public InstructionBody setType(int type)
    {
        this.type = type;
        return this;
    }

    public String getText()
    {
        return text;
    }

    public int getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        // A null text or ext prints as the word null inside the quotes.
        return "InstructionBody{type=" + this.type + ", text='" + this.text + '\'' + ", ext='" + this.ext + '\'' + '}';
    }

    public String getExt()
    {
        return this.ext;
    }

    public InstructionBody setText(String text)
    {
        this.text = text;
        return this;
    }

    public InstructionBody setExt(String ext)
    {
        this.ext = ext;
        return this;
    }
}
