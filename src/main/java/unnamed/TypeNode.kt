package unnamed

class TypeNode(val type: KotlinType, val next: TypeNode?)
