package app.text;

public class KeyInfoEncoder extends BerDecoder {
   public String algorithmName;
   public byte[] data;

   public KeyInfoEncoder() {
      this.tag = 48;
   }

   @Override
   public void writeTo(BerNode parent) {
      BerNode algNode = new BerNode();
      algNode.tagNumber = 48;
      algNode.writeOid(EncodedConstants.PUBLIC_KEY_ALGORITHM);
      algNode.writeOid(this.algorithmName);
      BerNode n = new BerNode();
      n.tagNumber = 48;
      n.writeRaw(algNode.encode());
      n.writeBitString(this.data, 3);
      parent.writeRaw(n.encode());
   }
}
